/*
 * Request that sends control commands to one feed. It pairs feed_id with a list of Command
 * objects, each naming a stream, the value to set and an optional delay.
 */
package com.brarevo.http.entity;

import java.util.List;

//控制发送
public class DeviceControlRequest {

    //feed id
    public long feed_id;

    //当前流信息
    public List<Command> control;

    public DeviceControlRequest() {
    }

    /**
     * @param feed_id feed id
     * @param control 控制流信息
     */
    public DeviceControlRequest(long feed_id, List<Command> control) {
        this.feed_id = feed_id;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show up in this request.
        this.control = control;
    }

    @Override
    public String toString() {
        return "DeviceControlRequest{" +
                "feed_id=" + feed_id +
                ", control=" + control +
                '}';
    }


    /**
     * One command for a single stream. current_value already carries its type, as the field note
     * says, so it is sent as text.
     */
    public static class Command {
        //流ID
        public String stream_id;
        //动作值  已携带类型
        public String current_value;
        
        /**
         * The two-argument constructor and the no-argument constructor leave this at the int
         * default of 0.
         */
        public int delay;

        public Command() {
        }

        public Command(String stream_id, String current_value,int delay) {
            this.stream_id = stream_id;
            this.current_value = current_value;
            this.delay = delay;
        }

        /**
         * Use this form when no delay is needed. The delay stays 0.
         */
        public Command(String stream_id, String current_value) {
            this.stream_id = stream_id;
            this.current_value = current_value;
        }

        @Override
        public String toString() {
            // delay is not printed, so two Commands that differ only in delay log the same text.
            return "Command{" +
                    "stream_id='" + stream_id + '\'' +
                    ", current_value='" + current_value + '\'' +
                    '}';
        }
    }

}
