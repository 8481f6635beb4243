// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
// The base of every message body (the app's GroupRedPackageMessage and TransferMessage extend it).
package io.rong.imlib.model;

public abstract class MessageContent {
}
