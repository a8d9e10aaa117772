/*
 * Stand-in for the maker's data layer library, which no registry serves: only what this project
 * calls. Builds the WHERE text of a query and the values bound to its "?" placeholders.
 */
package nl.thecapitals.datalayerlib.database.base;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelection {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>();

    /**
     * Adds "column = ?" with its value, joined to what is already there with AND.
     */
    protected void addEquals(String column, Object value) {
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append(column).append(" = ?");
        mSelectionArgs.add(String.valueOf(value));
    }

    /**
     * The WHERE text built so far, empty when nothing was added.
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * The values of the placeholders in sel(), in order.
     */
    public String[] args() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }
}
