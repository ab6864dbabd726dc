/*
 * Holds an operator's id, name and an int type code in public fields. With no equals or hashCode,
 * two instances with the same id are still different keys.
 */
package rsd.kk.entity;

/**
 * One operator of kk/IrServiceProvider.xml. The operator screen uses it as a map key by identity.
 */
public class ServiceProvider {
    public int id;
    public String provider_name;
    public int type;

    public ServiceProvider() {
    }

    public ServiceProvider(int id, String provider_name, int type) {
        this.id = id;
        this.provider_name = provider_name;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ServiceProvider{" +
                "id=" + id +
                ", provider_name='" + provider_name + '\'' +
                ", type=" + type +
                '}';
    }
}
