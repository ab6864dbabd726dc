/*
 * Plain holder for a key's id, name and display name, with a readable toString.
 */
package rsd.kk.entity;

public class Key {
    public int id;
    public String name;
    public String display_name;

    @Override
    public String toString() {
        return "Key{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }
}
