/*
 * Declares a type with no fields or methods; instances carry no data.
 */
package com.ralrenor.ticket.model;

public class QueryFlightBenefitListItem {
}
