// Stand-in for the RongCloud IM library, which no registry serves: the message that opens a
// customer service conversation; it carries nothing.
package io.rong.message;

public class HandshakeMessage {
}
