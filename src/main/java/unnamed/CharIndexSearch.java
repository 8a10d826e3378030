/*
 * Finds where the stored chars next occur in a CharSequence, starting at the given index, through
 * ei9.C. A negative index yields null; otherwise the result is a d17 of that index and 1.
 */
package unnamed;

public final class CharIndexSearch implements y14 {
    public final char[] chars;

    public CharIndexSearch(char[] chars) {
        this.chars = chars;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CharSequence charSequence = (CharSequence) object;
        int startIndex = (Integer) object2;
        int index = ei9.C(charSequence, this.chars, startIndex, false);
        if (index < 0) {
            return null;
        }
        Integer first = index;
        Integer second = 1;
        return new d17<>(first, second);
    }
}
