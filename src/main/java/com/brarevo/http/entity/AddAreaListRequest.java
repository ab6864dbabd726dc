/*
 * Request body pairing an ico value with an area string; the constructor sets both, and toString
 * prints each in single quotes.
 */
package com.brarevo.http.entity;

public class AddAreaListRequest {

    		public String ico;
    		public String area;

    public AddAreaListRequest(String ico, String area) {
        this.ico = ico;
        this.area = area;
    }

    @Override
    public String toString() {
        return "AddAreaListRequest{" +
                "ico='" + ico + '\'' +
                ", area='" + area + '\'' +
                '}';
    }
}
