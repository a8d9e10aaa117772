/*
 * Narrows match queries by id: id() joins "id = ?" to earlier conditions with AND and queues its
 * value.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match table.
 */
public class MatchSelection extends AbstractSelection {
    public MatchSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
