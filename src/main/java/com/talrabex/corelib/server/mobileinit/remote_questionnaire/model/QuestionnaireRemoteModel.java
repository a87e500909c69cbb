package com.talrabex.corelib.server.mobileinit.remote_questionnaire.model;

import java.io.Serializable;

/**
 * The questionnaire of mobile init, mapped by Gson. Nothing in this build reads its questions, so
 * no fields are mapped yet.
 */
public class QuestionnaireRemoteModel implements Serializable {
}
