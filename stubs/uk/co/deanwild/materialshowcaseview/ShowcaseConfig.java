// Stand-in for the showcase library's ShowcaseConfig, which no registry reachable here serves:
// written for this game's tour, with only what it uses.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    /** Milliseconds before each item of a sequence shows. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
