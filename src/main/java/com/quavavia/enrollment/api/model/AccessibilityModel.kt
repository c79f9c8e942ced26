/*
 * Holds a response key/value pair and a server key/value pair, exposed through nullable accessors
 * over lateinit fields.
 */
package com.quavavia.enrollment.api.model

open class AccessibilityModel {
    lateinit var responsekey:String
    lateinit var responsevalue:String
    lateinit var servervalue:String
    lateinit var serverkey:String
    /**
     * These getters throw until the field is set, and the setters throw on null because of the
     * non-null assertion.
     */
    var value1:String?
        get()=responsevalue
        set(value) {responsevalue=value!!}

    var key1: String?
        get()=responsekey
        set(value) {responsekey=value!!}

    var serverValue1:String?
        get()=servervalue
        set(value) {servervalue=value!!}

    var serverKey1: String?
        get()=serverkey
        set(value) {serverkey=value!!}


}
