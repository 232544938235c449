/*
 * Empty type used as the element type of ItemAdapter's list.
 */
package com.raldanix.framework.framework.Adapters;

class Item{

}
