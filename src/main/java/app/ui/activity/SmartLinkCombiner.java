/*
 * RxJava BiFunction that keeps state between calls. lastStage starts at -1, so the first call
 * always opens a band. One instance should serve a single set-up run, because its state carries
 * over from call to call.
 */
package app.ui.activity;

import io.reactivex.functions.BiFunction;

/**
 * Turns the latest smart-link stage (0 started, 1 Wi-Fi handed over, 2 finished) and the 3-second
 * timer tick into a percentage. Each stage creeps forward with the timer inside its own band and
 * stops just below the next band; stage 2 gives 100, which SmartLinker reports as success.
 */
class SmartLinkCombiner implements BiFunction<Integer, Long, Integer> {

    final SmartLinker linker;

    private int lastStage = -1;
    private long stageStartTick;

    SmartLinkCombiner(SmartLinker linker) {
        this.linker = linker;
    }

    @Override
    public Integer apply(Integer stage, Long tick) {
        // The band of a stage restarts at the tick on which that stage first showed up.
        if (stage != lastStage) {
            lastStage = stage;
            stageStartTick = tick;
        }
        // steps counts the ticks since the band opened, starting at 1.
        long steps = tick - stageStartTick + 1;
        switch (stage) {
            case 0:
                // 5 plus 3 per tick, capped at 45: ticks 1, 2 and 3 give 8, 11 and 14, and from
                // tick 14 (which would give 47) the value stays at 45.
                return (int) Math.min(5 + steps * 3, 45);
            case 1:
                // 50 plus 3 per tick, capped at 95: the first tick gives 53, and tick 15 reaches
                // 95.
                return (int) Math.min(50 + steps * 3, 95);
            default:
                // Any other stage, whether 2 or an unexpected value, gives 100.
                return 100;
        }
    }
}
