// Stand-in for the Agora RTM SDK error (io.agora.rtm.ErrorInfo), which no registry serves.
package io.agora.rtm;

public class ErrorInfo {
}
