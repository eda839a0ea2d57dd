// Stand-in for the QuickBlox SDK (not the real library): a list that prints as comma-separated items.
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<E> extends ArrayList<E> {
    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends E> items) {
        super(items);
    }

    public String getItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (E item : this) {
            sb.append(sb.length() == 0 ? "" : ",").append(item);
        }
        return sb.toString();
    }
}
