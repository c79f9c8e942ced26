// Stand-in for the app's API server: the provider search (providers/search and providers/publicsearch),
// filtering the providers of data/providers.json by every criterion the app sends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.ApiServer.str;
import static stubserver.ApiServer.strings;

/**
 * Request fields are those of the app's SearchCriteria (generic network fields mean: Field3Num 1 = PCP only,
 * Field5Text patient gender, Field6Text patient ages U21/21O/BOTH, Field7Text JSON map of accessibility codes,
 * Field8Text NPI, Field9Text "Y" = IHCP only, Field10Text benefit program, Ref11Id 1 = wheelchair, Ref12Id 1 =
 * accepts siblings); the providers in the data carry the response fields of ProviderOffice and Network.
 */
final class ProviderSearch {
    private ProviderSearch() {
    }

    /**
     * @param beneficiaryPlans the available plans of the beneficiary sent, used when no planId is sent (null: none)
     */
    static JsonObject search(JsonObject criteria, JsonObject providers, JsonObject places, JsonObject valueLists,
                             List<String> beneficiaryPlans) {
        double[] origin = null;
        JsonObject alt = criteria.has("altAddress") && criteria.get("altAddress").isJsonObject() ? criteria.getAsJsonObject("altAddress") : null;
        if (alt != null) {
            origin = geocode(places, blankToNull(str(alt, "zip")), blankToNull(str(alt, "city")));
        }
        double maxDistance = criteria.has("distance") && !criteria.get("distance").isJsonNull() ? criteria.get("distance").getAsDouble() : 5;

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : providers.getAsJsonArray("providerOffices")) {
            JsonObject office = e.getAsJsonObject();
            if (!officeMatches(office, criteria)) continue;
            Double distance = null;
            if (alt != null) {
                if (origin == null) continue;
                distance = miles(origin[0], origin[1], office.get("addressLatitude").getAsDouble(),
                        office.get("addressLongitude").getAsDouble());
                if (distance > maxDistance) continue;
            }
            JsonArray matching = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement n : office.getAsJsonArray("network")) {
                (networkMatches(n.getAsJsonObject(), criteria, valueLists, beneficiaryPlans) ? matching : others).add(n.deepCopy());
            }
            if (matching.isEmpty()) continue;
            JsonObject out = office.deepCopy();
            matching.addAll(others);
            out.add("network", matching);
            if (distance != null) out.addProperty("distance", Math.round(distance * 10) / 10.0);
            found.add(out);
        }
        if (alt != null) {
            found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        } else {
            found.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "lastName")))
                    .thenComparing(o -> String.valueOf(str(o, "firstName"))));
        }
        JsonArray offices = new JsonArray();
        found.forEach(offices::add);
        JsonObject result = new JsonObject();
        result.addProperty("recordCount", String.valueOf(offices.size()));
        result.add("providerOffices", offices);
        return result;
    }

    private static boolean officeMatches(JsonObject office, JsonObject criteria) {
        List<String> types = strings(criteria.get("type"));
        if (!types.isEmpty() && !types.contains(str(office, "type"))) return false;
        String city = blankToNull(str(criteria, "city"));
        if (city != null && !city.equalsIgnoreCase(str(office, "addressCity"))) return false;
        String zip = blankToNull(str(criteria, "zip"));
        if (zip != null && !String.valueOf(str(office, "addressZip")).startsWith(zip)) return false;
        String county = blankToNull(str(criteria, "county"));
        if (county != null && !countyCode(county).equals(countyCode(String.valueOf(str(office, "addressCounty"))))) return false;
        String lastName = blankToNull(str(criteria, "lastName"));
        if (lastName != null && !lower(str(office, "lastName")).contains(lastName.toLowerCase())) return false;
        String firstName = blankToNull(str(criteria, "firstName"));
        if (firstName != null && !lower(str(office, "firstName")).startsWith(firstName.toLowerCase())) return false;
        List<String> languages = strings(criteria.get("languages"));
        if (!strings(office.get("language")).containsAll(languages)) return false;
        List<String> genders = strings(criteria.get("gender"));
        if (!genders.isEmpty() && !genders.contains(str(office, "gender"))) return false;
        String npi = blankToNull(str(criteria, "networkGenericField8Text"));
        return npi == null || npi.equals(str(office, "npiNumber"));
    }

    private static boolean networkMatches(JsonObject network, JsonObject criteria, JsonObject valueLists, List<String> beneficiaryPlans) {
        List<String> plans = criteria.has("planId") && criteria.get("planId").isJsonArray() ? strings(criteria.get("planId")) : beneficiaryPlans;
        if (plans != null && !plans.contains(str(network, "planId"))) return false;
        List<String> specialties = strings(criteria.get("specialties"));
        if (!specialties.isEmpty()) {
            Set<String> wanted = new HashSet<>();
            for (String s : specialties) wanted.addAll(specialtyIds(valueLists, s));
            if (strings(network.get("specialty")).stream().noneMatch(wanted::contains)) return false;
        }
        if (isOne(criteria, "networkGenericField3Num") && !isTrue(network, "pcpInd")) return false;
        if (isTrue(criteria, "acceptingNewPatients") && !isTrue(network, "acceptingNewPatients")) return false;
        if (isOne(criteria, "networkGenericRef12Id") && !"Y".equals(str(network, "networkGenericRef12Id"))) return false;
        if (isOne(criteria, "networkGenericRef11Id") && !isTrue(network, "providesWheelChairInd")) return false;
        if ("Y".equals(str(criteria, "networkGenericField9Text")) && !"Y".equals(str(network, "ihcpInd"))) return false;
        String benefit = blankToNull(str(criteria, "networkGenericField10Text"));
        if (benefit != null && !benefit.equals(str(network, "networkGenericField10Text"))) return false;
        String accessibility = blankToNull(str(criteria, "networkGenericField7Text"));
        if (accessibility != null) {
            String offered = str(network, "networkGenericField7Text");
            JsonObject has = offered == null ? new JsonObject() : JsonParser.parseString(offered).getAsJsonObject();
            for (String code : JsonParser.parseString(accessibility).getAsJsonObject().keySet()) {
                if (!"Y".equals(str(has, code))) return false;
            }
        }
        return agesMatch(network, blankToNull(str(criteria, "networkGenericField5Text")), blankToNull(str(criteria, "networkGenericField6Text")));
    }

    /** The patient gender (M/F) and age range (U21, 21O, BOTH) against the network's age groups "min-max". */
    private static boolean agesMatch(JsonObject network, String patientGender, String range) {
        if (patientGender == null && range == null) return true;
        List<String> groups = new ArrayList<>();
        if (!"F".equals(patientGender)) groups.add(str(network, "networkGenericField8Text"));
        if (!"M".equals(patientGender)) groups.add(str(network, "networkGenericField9Text"));
        for (String group : groups) {
            if (group == null) continue;
            String[] bounds = group.split("-");
            int min = Integer.parseInt(bounds[0]);
            int max = Integer.parseInt(bounds[1]);
            if (range == null
                    || (range.equals("U21") && min < 21)
                    || (range.equals("21O") && max >= 21)
                    || (range.equals("BOTH") && min < 21 && max >= 21)) {
                return true;
            }
        }
        return false;
    }

    /** A specialty id, or a grouping ("S&lt;n&gt;" of EnumDigitalSpecialty) standing for the ids under it. */
    private static Set<String> specialtyIds(JsonObject valueLists, String id) {
        Set<String> ids = new HashSet<>();
        ids.add(id);
        for (JsonElement l : valueLists.getAsJsonArray("valueLists")) {
            if (!"EnumDigitalSpecialty".equals(str(l.getAsJsonObject(), "valueListName"))) continue;
            for (JsonElement item : l.getAsJsonObject().getAsJsonArray("valueListItems")) {
                String value = str(item.getAsJsonObject(), "value");
                if (value.startsWith(id + "_")) ids.add(value.substring(id.length() + 1));
            }
        }
        return ids;
    }

    /** Coordinates of the place in the data with this zip, else with this city; null when neither is known. */
    private static double[] geocode(JsonObject places, String zip, String city) {
        for (String field : new String[]{"zip", "city"}) {
            String wanted = field.equals("zip") ? zip : city;
            for (JsonElement e : places.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                if (wanted != null && wanted.equalsIgnoreCase(str(p, field))) {
                    return new double[]{p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()};
                }
            }
        }
        return null;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "New Hanover" and "NEW_HANOVER" both give NEW_HANOVER, the form of the ENUM.EnumCounty keys. */
    private static String countyCode(String county) {
        return county.trim().toUpperCase().replace(' ', '_');
    }

    private static boolean isOne(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsInt() == 1;
    }

    private static boolean isTrue(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }
}
