/*
 * The two states of a migration: still running, or finished.
 */
package app.migration;

public enum MigrationStatus {

    ONGOING,
    FINISHED
    ;
}
