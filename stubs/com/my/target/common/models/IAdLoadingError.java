/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.common.models;

public interface IAdLoadingError {
    String getMessage();
}
