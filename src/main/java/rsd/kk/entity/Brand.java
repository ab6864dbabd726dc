/*
 * Holds a brand's id, name and English name in public fields with only the default constructor, so
 * every field is set by assignment after creation.
 */
package rsd.kk.entity;

/**
 * One row of kk/IrBrand.xml. Plain holder; the brand screens use it as a map key by identity.
 */
public class Brand {
    public int id;
    public String name;
    public String en_name;

    @Override
    public String toString() {
        return "Brand{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                '}';
    }
}
