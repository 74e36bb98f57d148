// Small replacement for the unserved FancyShowCaseView library (me.toptas.fancyshowcase): its dismiss listener.
package me.toptas.fancyshowcase.listener;

public interface DismissListener {
    /**
     * The showcase was tapped away; id is the showcase id (null when none was given).
     */
    void onDismiss(String id);

    /**
     * The showcase was not shown. This replacement has no show-once ids, so it never calls this.
     */
    void onSkipped(String id);
}
