/*
 * Holds a fixed pair of network type and mobile subtype and compares by value. equals accepts any
 * ConnectionInfo and reads the other side through its getters, treating two nulls as equal.
 * hashCode and toString use the same two fields, so equal objects hash alike.
 */
package unnamed;

public final class NetworkConnectionInfoImpl extends ConnectionInfo {

    public final ConnectionInfo.NetworkType networkType;

    public final ConnectionInfo.MobileSubtype mobileSubtype;

    public NetworkConnectionInfoImpl(ConnectionInfo.NetworkType networkType, ConnectionInfo.MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final ConnectionInfo.MobileSubtype getMobileSubtype() {
        return this.mobileSubtype;
    }

    @Override
    public final ConnectionInfo.NetworkType getNetworkType() {
        return this.networkType;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once; null and other types fail the instanceof test and
        // return false.
        if (obj != this) {
            if (obj instanceof ConnectionInfo) {
                ConnectionInfo other = (ConnectionInfo) obj;
                ConnectionInfo.NetworkType networkType = this.networkType;
                if (networkType != null ? networkType.equals(other.getNetworkType()) : other.getNetworkType() == null) {
                    ConnectionInfo.MobileSubtype mobileSubtype = this.mobileSubtype;
                    if (mobileSubtype != null ? mobileSubtype.equals(other.getMobileSubtype()) : other.getMobileSubtype() == null) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        ConnectionInfo.NetworkType networkType = this.networkType;
        // Mixes both fields with the multiplier 1000003, counting a null field as 0, so two null
        // fields give 1000003 * 1000003 truncated to int.
        int hashCode = 1000003 ^ (networkType == null ? 0 : networkType.hashCode());
        ConnectionInfo.MobileSubtype mobileSubtype = this.mobileSubtype;
        return (hashCode * 1000003) ^ (mobileSubtype != null ? mobileSubtype.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
