package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

import java.util.ArrayDeque

/**
 * A caretaker object to keep track of all object states.
 */
object AppointmentCareTaker {

    /**
     * Save memento data into a stack
     */
    private var appointmentStack = ArrayDeque<AppointmentMemento>()

    /**
     * Get Appointment object from originator
     *
     * @return Appointment object
     */
    fun get() : AppointmentViewModel? {
        // Reads the live originator state, not the stack. The result is never null, because save
        // always builds a view model.
        return AppointmentOriginator.save().appointmentViewModel
    }

    /**
     * Get DealerFx object from originator
     *
     * @return DealerFx object
     */
    val dealer: DealerFxViewModel?
        get() = AppointmentOriginator.save().dealerFxViewModel

    /**
     * Save currently active (Appointment/DealerFx) object from originator
     */
    fun save(appointmentOriginator: AppointmentOriginator) {
       // Pushes a snapshot of the current state. A later undo returns to this state, not to the
       // one before it.
       val memento =  appointmentOriginator.save()
        appointmentStack.push(memento)
    }


    /**
     * Undo active DealerFx object to previous state
     */
    fun undo(appointmentOriginator: AppointmentOriginator) {
        try {
            // Popping an empty stack throws, and the fallback then resets every field to null.
            appointmentOriginator.restore(appointmentStack.pop())
        } catch (e: Exception){
            appointmentOriginator.restore(AppointmentMemento())
        }
    }

    /**
     * Undo all (Appointment/DealerFx) object to default state
     */
    fun undoAll() {
        // History is cleared first, so no later undo can bring back older state.
        appointmentStack.clear()
        AppointmentOriginator.restore(AppointmentMemento())
    }

}
