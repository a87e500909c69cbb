/*
 * Contract for reading and replacing one stored questionnaire model, supplied either as an object
 * or as JSON.
 */
package com.talrabex.corelib.server.mobileinit.remote_questionnaire.repo;

import com.talrabex.corelib.server.mobileinit.remote_questionnaire.model.QuestionnaireRemoteModel;

import org.json.JSONObject;

public interface IQuestionnaireRepo {
    QuestionnaireRemoteModel getQuestionnaireRemoteModel();
    void setQuestionnaireRemoteModel(QuestionnaireRemoteModel questionnaireRemoteModel);
    void setQuestionnaireRemoteModel(JSONObject jsonObject);
}
