/*
 * Wraps a list of survey question entries, so they can be passed as one object.
 */
package in.gov.almerel.smartvillage.model;

import java.util.List;

public final class SurveyList {
    public List<SurveyQuestion> questions;

    public SurveyList(List<SurveyQuestion> questions) {
        this.questions = questions;
    }
}
