/*
 * Mutable holder for one annotation read from the store, handed out as the read-only IAnnotation
 * view. The id is fixed by the constructor. The other fields are filled through package-private
 * setters, so only code in this package can change an instance. Any field can stay null when no
 * setter was called for it, for example when the store had no value for that predicate.
 */
package eu.quavaza.service.annotation;

import java.util.Date;

/**
 * An annotation as read from the store.
 */
public class Annotation implements IAnnotation {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String visibility;
	private String status;
	private String owner;
	private Date created;
	private String primaryTarget;
	private String secondaryTarget;
	private String title;
	private AnnotationBody annotationBody;

	/**
	 * Only the id is set here; every other field stays null until its setter is called.
	 */
	public Annotation(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getType() {
		return type;
	}

	void setType(String type) {
		this.type = type;
	}

	@Override
	public String getVisibility() {
		return visibility;
	}

	void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	@Override
	public String getStatus() {
		return status;
	}

	void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public Date getCreated() {
		return created;
	}

	void setCreated(Date created) {
		this.created = created;
	}

	@Override
	public String getPrimaryTarget() {
		return primaryTarget;
	}

	void setPrimaryTarget(String primaryTarget) {
		this.primaryTarget = primaryTarget;
	}

	@Override
	public String getSecondaryTarget() {
		return secondaryTarget;
	}

	void setSecondaryTarget(String secondaryTarget) {
		this.secondaryTarget = secondaryTarget;
	}

	@Override
	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	@Override
	public AnnotationBody getAnnotationBody() {
		return annotationBody;
	}

	/**
	 * Package-private like the other setters, so holders outside this package cannot replace the
	 * body of an annotation they were given.
	 */
	void setAnnotationBody(AnnotationBody annotationBody) {
		this.annotationBody = annotationBody;
	}
}
