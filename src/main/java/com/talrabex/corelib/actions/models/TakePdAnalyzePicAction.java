/*
 * Uses the picture settings and parsing of TakePicAction unchanged.
 */
package com.talrabex.corelib.actions.models;

public class TakePdAnalyzePicAction extends TakePicAction {

  public TakePdAnalyzePicAction() {

  }
}
