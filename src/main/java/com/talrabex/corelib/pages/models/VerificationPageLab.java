/*
 * Reuses all parsing and naming of VerificationPage unchanged.
 */
package com.talrabex.corelib.pages.models;

public class VerificationPageLab extends VerificationPage {
}
