package com.weldaria.oyerider.model

import java.io.Serializable

//Class to hold data json keyword
class EmergencyContacts : Serializable {
     /**
      * Serializable with both fields nullable and null until assigned.
      */
     var name:String?=null
     var mobile:String?=null
}
