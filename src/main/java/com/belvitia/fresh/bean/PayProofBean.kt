/*
 * Holds a single proof string for a payment as one immutable value.
 */
package com.belvitia.fresh.bean

data class PayProofBean(val proof:String)
