// Stand-in for the Backendless SDK's PublishPolicyEnum.
package com.backendless.messaging;

public enum PublishPolicyEnum {
    PUSH, PUBSUB, BOTH
}
