/*
 * TransmissionMessage whose data is a plain String, for frames whose payload stays unparsed.
 */
package com.brarevo.ws.entity;

public class TransmissionBaseMessage extends TransmissionMessage<String>{
    public TransmissionBaseMessage() {
        super();
    }

    public TransmissionBaseMessage(int code, String data) {
        super(code, data);
    }
}
