/*
 * Narrows match_event_v6 queries by id; a null Long binds the text "null" through String.valueOf,
 * not SQL NULL.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match_event_v6 table.
 */
public class MatchEventSelection extends AbstractSelection {
    public MatchEventSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
