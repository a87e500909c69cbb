package com.melriro.core.pages;

public enum GlassesonPageType {

    TutorialWithVideoPage,

    VerifyFlowPage

    ;
}
