/*
 * Keeps one QuestionnaireRemoteModel in memory behind a lazily created singleton. The model can be
 * replaced directly, including with null. It can also be parsed from a JSONObject, which is turned
 * into a string and read with the shared Gson instance. getQuestionnaireRemoteModel returns null
 * until one of the setters stores a model.
 */
package com.talrabex.corelib.server.mobileinit.remote_questionnaire.repo;

import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.server.mobileinit.remote_questionnaire.model.QuestionnaireRemoteModel;

import org.json.JSONObject;

/**
 * DATA SOURCE FOR QuestionnaireRemoteModel.
 */
public class QuestionnaireRepo implements IQuestionnaireRepo {
    private static QuestionnaireRepo instance;
    public static QuestionnaireRepo getInstance() {
        if (instance == null){
            instance = new QuestionnaireRepo();
        }
        return instance;
    }

    private QuestionnaireRepo() {}

    /**
     * START DATA REPOSITORY IMPLEMENTATION
     **/
    private QuestionnaireRemoteModel questionnaireRemoteModel;

    @Override
    public QuestionnaireRemoteModel getQuestionnaireRemoteModel() {
        return questionnaireRemoteModel;
    }

    @Override
    public void setQuestionnaireRemoteModel(QuestionnaireRemoteModel questionnaireRemoteModel){
        this.questionnaireRemoteModel = questionnaireRemoteModel;
    }

    @Override
    public void setQuestionnaireRemoteModel(JSONObject questionnaireJson){
        // A null JSONObject leaves the stored model unchanged, unlike the object setter, which
        // stores null as given.
        if (questionnaireJson != null) {
            this.questionnaireRemoteModel = GsonManager.getInstance().getGson().fromJson(questionnaireJson.toString(),
                    QuestionnaireRemoteModel.class);
        }
    }
}
