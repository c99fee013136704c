package com.calletro.analytics.mapper

/** The mapper that an agent's configuration sets up. */
class Mapper : IMapper {
    var configuration: MapperConfiguration? = null
}
