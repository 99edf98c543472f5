/*
 * Declares an empty class with no fields or methods.
 */
package com.teldania.golf.model.course;

public class CourseRank {
}
