/*
 * Holds three config objects exactly as given, with no null checks.
 */
package unnamed;

public final class ConfigBundle {
    public final FirstConfig first;
    public final SecondConfig second;
    public final ThirdConfig third;

    public ConfigBundle(FirstConfig first, SecondConfig second, ThirdConfig third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
