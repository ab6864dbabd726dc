/*
 * Device state frame: a TransmissionMessage whose data is a Data holding the device's feed_id and
 * access_key, a list of Streams, each with a stream_id and timestamped Datapoints, and a code.
 * Because T is fixed in the superclass declaration, Gson resolves data to Data when this subclass
 * is deserialized.
 */
package com.brarevo.ws.entity;

import java.util.List;

public class TransmissionStateMessage extends TransmissionMessage<TransmissionStateMessage.Data>{
    public TransmissionStateMessage() {
        super();
    }

    public TransmissionStateMessage(int code, Data data) {
        super(code, data);
    }

    public static class Device{
        public int feed_id;
        public String access_key;

        @Override
        public String toString() {
            return "Device{" +
                    "feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    '}';
        }
    }

    /**
     * One reading: at and value are both strings, and the only constructor takes both.
     */
    public static class Datapoints{
        public String at;
        public String value;

        public Datapoints(String at, String value) {
            this.at = at;
            this.value = value;
        }
    }

    public static class Streams{
        public String stream_id;
        public List<Datapoints> datapoints;

        @Override
        public String toString() {
            return "Streams{" +
                    "stream_id='" + stream_id + '\'' +
                    ", datapoints=" + datapoints +
                    '}';
        }
    }

    public static class Data {
        public Device device;
        public List<Streams> streams;
        /**
         * Separate from the outer TransmissionMessage.code, so each JSON level keeps its own
         * value.
         */
        public int code;

        @Override
        public String toString() {
            return "Data{" +
                    "device=" + device +
                    ", streams=" + streams +
                    ", code=" + code +
                    '}';
        }
    }
}
