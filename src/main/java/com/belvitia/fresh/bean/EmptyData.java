/*
 * Empty marker type for responses whose data carries no fields.
 */
package com.belvitia.fresh.bean;

public final class EmptyData {
}
