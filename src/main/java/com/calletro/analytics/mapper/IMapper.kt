package com.calletro.analytics.mapper

/** What maps an analytics agent's events by its configured rules. */
interface IMapper
