/*
 * Carries a schedule's id and name as an immutable value: both fields are final and set once in
 * the constructor. Because it is Serializable, it can be put into a Bundle or Intent extra. The
 * NotNull annotations mark both values as never null, but the constructor itself does not check
 * them.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.setting;

import java.io.Serializable;

public final class ScheduleSettingArgs implements Serializable {
        @org.jetbrains.annotations.NotNull()
        private final java.lang.String scheduleId;
        @org.jetbrains.annotations.NotNull()
        private final java.lang.String scheduleName;
        
        public ScheduleSettingArgs(@org.jetbrains.annotations.NotNull()
        java.lang.String scheduleId, @org.jetbrains.annotations.NotNull()
        java.lang.String scheduleName) {
            super();
            this.scheduleId = scheduleId;
            this.scheduleName = scheduleName;
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String getScheduleId() {
            return scheduleId;
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String getScheduleName() {
            return scheduleName;
        }
}
