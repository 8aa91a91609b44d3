// Stand-in for the Backendless SDK's DeliveryOptions (only what the app uses).
package com.backendless.messaging;

public class DeliveryOptions {
    private PublishPolicyEnum publishPolicy;

    public void setPublishPolicy(PublishPolicyEnum publishPolicy) {
        this.publishPolicy = publishPolicy;
    }

    public PublishPolicyEnum getPublishPolicy() {
        return publishPolicy;
    }
}
