package EvdaNex;

/** utility.CompletionCallback under the name the gin rummy table imports. */
public interface CompletionCallback extends utility.CompletionCallback {
}
