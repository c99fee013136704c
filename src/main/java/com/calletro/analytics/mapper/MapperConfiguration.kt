package com.calletro.analytics.mapper

/** An agent's `events_mapper` configuration: its rules, each a JSON object. */
class MapperConfiguration(val rules: List<Map<String, Any?>>?)
