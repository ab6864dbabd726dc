/*
 * Request body with a type field that defaults to "discovery" unless another type string is passed
 * in.
 */
package rsd.brivovik.entity;

public class DiscoveryRequest {
    public String type;

    public DiscoveryRequest() {
        this("discovery");
    }

    public DiscoveryRequest(String type) {
        this.type = type;
    }
}
