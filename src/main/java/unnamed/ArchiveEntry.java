/*
 * Entry with a name, a size and a read method. hasFlag is true for support level 4, or for 3 when
 * flagB is set; combineFlags ORs its inputs and always sets bit 128.
 */
package unnamed;

public interface ArchiveEntry {
    String getName();

    int getSize();

   // the low three bits hold the support level
   static boolean hasFlag(int flags, boolean flagB) {
       int type = flags&7;
       if (type==4)return true;
       else if (flagB&&type==3)return true;
       return false;
    }

    int read(FormatHolder format);

    static int combineFlags(int flags3, int flags4, int flags5, int flags6) {
        return flags3 | flags4 | flags5 | 128 | flags6;
    }

    interface Listener {}
}
