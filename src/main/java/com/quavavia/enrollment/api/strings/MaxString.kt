/*
 * Realm row caching one server string, unique by its key.
 */
package com.quavavia.enrollment.api.strings

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class MaxString (
  @PrimaryKey
  var key: String = "",
  var value: String = ""
) : RealmObject()
