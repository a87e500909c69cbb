package com.talrabex.corelib.actions.enums;

/**
 * How an instruction competes with the one playing: high interrupts it, low waits its turn and may
 * be dropped. The JSON "priority" value must match a constant name exactly.
 */
public enum InstructionPriority {
    high,
    low
}
