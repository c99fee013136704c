package xraysettings

import com.calletro.xray.core.LogLevel

/** The level a log output keeps, from [level] up; no level: the output is off. */
class LogLevelSetting(val level: LogLevel? = null)
