/*
 * Pairs a parent index with a child index, both set at construction.
 */
package com.selbelio.in.adapters;

class RadioIndex {
    public int parentIndex;
    public int childIndex;

    public RadioIndex(int parentIndex, int childIndex) {
        this.parentIndex = parentIndex;
        this.childIndex = childIndex;
    }
}
