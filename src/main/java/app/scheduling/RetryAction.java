/*
 * Carries an attempt number and two objects whose meaning depends on the constructor: an
 * UploadScheduler and EventContext for execute, which retries with the next attempt number, or two
 * LoginSteps for invoke, which hands them to a LoginStepHandler. Calling the method that does not
 * match the constructor used fails with ClassCastException.
 */
package app.scheduling;

import app.login.LoginStep;
import app.login.LoginStepHandler;
import app.network.EventContext;
import app.scheduling.exec.SchedulerTask;
import app.util.contract.Invocable;

public final class RetryAction implements SchedulerTask, Invocable {

    public final int attempt;
    public final Object owner;
    public final Object request;

    public RetryAction(int attempt, LoginStep ownerStep, LoginStep requestStep) {
        this.attempt = attempt;
        this.owner = ownerStep;
        this.request = requestStep;
    }

    @Override
    public Object execute() {
        // Attempt 2 is retried as attempt 3.
        int nextAttempt = this.attempt + 1;
        ((UploadScheduler) this.owner).retryHandler.retry((EventContext) this.request, nextAttempt, false);
        return null;
    }

    @Override
    public void invoke(Object obj) {
        LoginStepHandler handler = (LoginStepHandler) obj;
        handler.getClass();
        handler.applyStep(this.attempt, (LoginStep) this.owner, (LoginStep) this.request);
    }

    public RetryAction(UploadScheduler scheduler, EventContext eventContext, int attempt) {
        this.owner = scheduler;
        this.request = eventContext;
        this.attempt = attempt;
    }

}
