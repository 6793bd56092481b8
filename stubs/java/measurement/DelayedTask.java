// Stand-in for Firebase Analytics' delayed tasks (merged lambdas; kind picks the job).
package measurement;

public class DelayedTask extends DelayedRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public int runs;

    public DelayedTask(ConsentController controller, MeasurementHost host, int kind) {
        super(host);
        this.target = controller;
        this.kind = kind;
    }

    public DelayedTask(Object target, int kind) {
        super(target instanceof AppMeasurementService ? (AppMeasurementService) target : null);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRun() {
        runs++;
        if (kind == 2) ((ConsentController) target).updateTcfConsent();
        else if (kind == 0) ((ConsentController) target).processTriggers();
        else if (kind == 5) ((AppMeasurementService) target).consentController.processTriggers();
    }

    @Override
    public void run() {
        onRun();
    }
}
