/*
 * Narrows player queries by id, the unique key that a repeated player insert falls back to update
 * on.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the player table.
 */
public class PlayerSelection extends AbstractSelection {
    public PlayerSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
