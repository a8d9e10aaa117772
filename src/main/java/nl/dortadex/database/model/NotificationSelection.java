/*
 * Narrows notification queries by topic, that table's unique text key; the String value is bound
 * as given.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the notification table.
 */
public class NotificationSelection extends AbstractSelection {
    public NotificationSelection topic(String value) {
        addEquals("topic", value);
        return this;
    }
}
