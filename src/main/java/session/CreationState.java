/*
 * Names the stages of creation: not started, in progress and done.
 */
package session;

public enum CreationState {
    PENDING,
    CREATING,
    CREATED
}
