package session;

/** What is being created; its creation state lives in a MultiTypeHolder. */
public class StateOwner {
}
