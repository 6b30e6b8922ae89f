/*
 * Holds a rigid-body world built on JBox2D types. It keeps a doubly linked body list, a
 * contact-pair list, a table of contact callbacks indexed by shape-type pair, and scratch objects
 * reused by the time-of-impact pass. The constructor fills the callback table. createBody and
 * destroyContact edit the linked lists and refuse to act while bit 2 of flags is set. solveTOI
 * takes the contact with the earliest impact, advances its two bodies to that moment, corrects and
 * integrates a small island around them, and gathers new contacts. It repeats until no impact
 * before the step end remains.
 */
package app.core;

import java.util.HashMap;

import org.jbox2d.collision.TimeOfImpact$TOIOutputState;
import org.jbox2d.collision.shapes.ShapeType;
import org.jbox2d.common.Rot;
import org.jbox2d.common.Sweep;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;

public final class PhysicsWorld {
	public final Vec2 gravity;
	/**
	 * Indexed [first shape type][second shape type] by ordinal. Cells for pairs that
	 * registerContactType never receives stay null.
	 */
	public final ContactRegister[][] contactRegisters;
	public final FrameState blockAllocator;
	public final ObjectPool polygonPool;
	public final ObjectPool chainPool;
	public final Island contactBuffer;
	public Body[] tempBodies;
	public final ObjectFactory contactPairMap;
	public final ObjectPool jointPool;
	public final Island island;
	public final TOIInput toiInput;
	public final TOIOutput toiOutput;
	public final FrameState timeStep;
	/**
	 * A two-slot scratch array that lets the neighbour walk in solveTOI treat both impacting
	 * bodies in one loop.
	 */
	public final Body[] toiBodies;
	public final Sweep tempSweepA;
	public final Sweep tempSweepB;
	public final ContactRegisters registerTable;
	/**
	 * Head of the doubly linked body list. createBody pushes onto the front, so the newest body
	 * comes first.
	 */
	public Body bodyList;
	public ContactPair contactList2;
	public int bodyCount;
	public int contactCount;
	public final boolean warmStarting;
	public final boolean subStepping;
	/**
	 * When true, the next solveTOI clears island and cached-toi bits and resets toiCount and toi
	 * on every contact. solveTOI sets it again whenever it returns.
	 */
	public boolean resetNeeded;
	public final boolean allowSleep;
	/**
	 * Bit 2 locks the list-editing methods. The constructor starts at 4, and 4 & 2 == 0, so a new
	 * world is unlocked.
	 */
	public int flags;
	public float accumulatedTime;
	public final ContactManager contactManager;
	public final ObjectFactory bodyContactMap;

	static {
		new Integer(1234598372);
	}

	public PhysicsWorld(Vec2 gravity2) {
		ContactRegisters registers = new ContactRegisters();
		DefaultContactFilter contactFilter = new DefaultContactFilter();
		gravity = new Vec2();
		contactRegisters = new ContactRegister[ShapeType.values().length][ShapeType.values().length];
		blockAllocator = new FrameState();
		polygonPool = new ObjectPool();
		chainPool = new ObjectPool();
		new Transform();
		new HashMap<>();
		contactBuffer = new Island();
		tempBodies = new Body[10];
		contactPairMap = new ObjectFactory(27);
		jointPool = new ObjectPool();
		island = new Island();
		toiInput = new TOIInput();
		toiOutput = new TOIOutput();
		timeStep = new FrameState();
		toiBodies = new Body[2];
		tempSweepA = new Sweep();
		tempSweepB = new Sweep();
		new HashMap<>();
		registerTable = registers;
		bodyList = null;
		contactList2 = null;
		bodyCount = 0;
		contactCount = 0;
		warmStarting = true;
		subStepping = true;
		resetNeeded = true;
		allowSleep = true;
		// Gravity is copied field by field into a world-owned Vec2, so the caller's object is not
		// kept.
		gravity.b = gravity2.b;
		gravity.c = gravity2.c;
		flags = 4;
		accumulatedTime = 0.0F;
		contactManager = new ContactManager(this, contactFilter);
		bodyContactMap = new ObjectFactory(27);
		// There are seven registrations. The two same-type pairs fill one cell each and the five
		// mixed pairs fill two cells each, twelve cells in all.
		ShapeType circle = ShapeType.CIRCLE;
		registerContactType(registerTable.circleCircle, circle, circle);
		ShapeType polygon = ShapeType.POLYGON;
		registerContactType(registerTable.polygonCircle, polygon, circle);
		registerContactType(registerTable.polygonPolygon, polygon, polygon);
		ShapeType edge = ShapeType.EDGE;
		registerContactType(registerTable.edgeCircle, edge, circle);
		registerContactType(registerTable.edgePolygon, edge, polygon);
		ShapeType chain = ShapeType.CHAIN;
		registerContactType(registerTable.chainCircle, chain, circle);
		registerContactType(registerTable.chainPolygon, chain, polygon);
	}

	/**
	 * Each filled cell gets its own ContactRegister. primary is true only in the [type1][type2]
	 * cell, and equal types write just that one cell.
	 */
	public final void registerContactType(ContactCallback callback, ShapeType type1, ShapeType type2) {
		ContactRegister contactRegister = new ContactRegister();
		contactRegister.callback = callback;
		contactRegister.primary = true;
		this.contactRegisters[type1.ordinal()][type2.ordinal()] = contactRegister;
		if (type1 != type2) {
			// the swapped pair uses the same callback with its shapes reversed
			ContactRegister contactRegister2 = new ContactRegister();
			contactRegister2.callback = callback;
			contactRegister2.primary = false;
			this.contactRegisters[type2.ordinal()][type1.ordinal()] = contactRegister2;
		}
	}

	/**
	 * Returns null instead of a body while the world is locked. Otherwise it links the body at the
	 * list head and increments bodyCount.
	 */
	public final Body createBody(BodyDef bodyDef) {
		if (isLocked()) {
			return null;
		}
		Body body = new Body(bodyDef, this);
		body.prev = null;
		body.next = bodyList;
		if (bodyList != null) {
			bodyList.prev = body;
		}
		bodyList = body;
		bodyCount++;
		return body;
	}

	/**
	 * Unlinks the pair from the world's pair list, wakes both bodies, detaches edgeA from bodyA's
	 * edge lists and edgeB from bodyB's, and decrements contactCount. While locked, it returns
	 * with nothing changed.
	 */
	public final void destroyContact(ContactPair pair) {
		if (isLocked()) {
			return;
		}
		ContactPair contactPair = pair.prev;
		if (contactPair != null) {
			contactPair.next = pair.next;
		}
		ContactPair next = pair.next;
		if (next != null) {
			next.prev = contactPair;
		}
		if (pair == contactList2) {
			contactList2 = next;
		}
		Body bodyA = pair.bodyA;
		Body bodyB = pair.bodyB;
		bodyA.setAwake(true);
		bodyB.setAwake(true);
		ContactEdge e = pair.edgeA;
		ContactEdge prevA = (ContactEdge) e.prev;
		if (prevA != null) {
			prevA.next = (ContactEdge) e.next;
		}
		ContactEdge nextA = (ContactEdge) e.next;
		if (nextA != null) {
			nextA.prev = prevA;
		}
		// The edge may head either of the body's two edge lists, so both heads are checked and
		// advanced past it.
		if (e == bodyA.contactEdgeHead) {
			bodyA.contactEdgeHead = nextA;
		}
		if (e == bodyA.contactEdges) {
			bodyA.contactEdges = nextA;
		}
		// Clearing the removed edge's links leaves it pointing at no list.
		e.prev = null;
		e.next = null;
		ContactEdge e2 = pair.edgeB;
		ContactEdge prev2 = (ContactEdge) e2.prev;
		if (prev2 != null) {
			prev2.next = (ContactEdge) e2.next;
		}
		ContactEdge next2 = (ContactEdge) e2.next;
		if (next2 != null) {
			next2.prev = prev2;
		}
		if (e2 == bodyB.contactEdgeHead) {
			bodyB.contactEdgeHead = next2;
		}
		if (e2 == bodyB.contactEdges) {
			bodyB.contactEdges = next2;
		}
		e2.prev = null;
		e2.next = null;
		contactCount--;
		// mark the contacts between the two bodies
		for (ContactEdge contactEdge = bodyB.contactEdges; contactEdge != null; contactEdge = (ContactEdge) contactEdge.next) {
			if (contactEdge.other == bodyA) {
				((Contact) contactEdge.contact).flags |= 8;
			}
		}
	}

	public final boolean isLocked() {
		return (flags & 2) == 2;
	}

	public final void solveTOI(FrameState step) {
		ContactManager contactManager = this.contactManager;
		Island island = this.island;
		island.init(64, 32, 0);
		// Bit 1 marks island membership and bit 0x20 marks a cached toi. Clearing both at reset
		// forces every contact's time of impact to be computed again.
		if (this.resetNeeded) {
			for (Body body = bodyList; body != null; body = body.next) {
				body.flags &= ~1;
			}
			for (Contact contact = (Contact) contactManager.contactList; contact != null; contact = contact.next) {
				contact.flags &= ~0x21;
				contact.toiCount = 0.0F;
				contact.toi = 1.0F;
			}
		}
		while (true) {
			// find the contact with the earliest time of impact
			Contact contact = (Contact) contactManager.contactList;
			Contact minContact = null;
			float minAlpha = 1.0F;
			BodyType staticType;
			BodyType dynamicType;
			while (true) {
				staticType = BodyType.STATIC;
				dynamicType = BodyType.DYNAMIC;
				if (contact == null) {
					break;
				}
				int contactFlags = contact.flags;
				candidate: {
					// Only contacts with bit 4 qualify. A contact stays eligible while toiCount is
					// 0 through 8, so it can drive at most nine sub-steps per reset.
					if ((contactFlags & 4) == 4 && !(contact.toiCount > 8.0F)) {
						float alpha;
						if ((contactFlags & 0x20) != 0) {
							alpha = contact.toi;
						} else {
							Fixture fixtureA = contact.fixtureA;
							Fixture fixtureB = contact.fixtureB;
							Body bodyA = fixtureA.body;
							Body bodyB = fixtureB.body;
							BodyType typeA = bodyA.type;
							BodyType typeB = bodyB.type;
							// Pairs where neither body is awake and non-static are skipped, as are
							// pairs of two dynamic non-bullet bodies. Neither case caches a toi,
							// so both are checked again on the next scan.
							boolean activeA = bodyA.isAwake() && typeA != staticType;
							boolean activeB = bodyB.isAwake() && typeB != staticType;
							if (!activeA && !activeB) {
								break candidate;
							}
							boolean collideA = bodyA.isBullet() || typeA != dynamicType;
							boolean collideB = bodyB.isBullet() || typeB != dynamicType;
							if (!collideA && !collideB) {
								break candidate;
							}
							TOIInput input = this.toiInput;
							input.proxyA.set(fixtureA.shape);
							input.proxyB.set(fixtureB.shape);
							input.sweepA.b(bodyA.sweep);
							input.sweepB.b(bodyB.sweep);
							input.tMax = 1.0F;
							// After a(output, input), output.state and output.t are read. TOUCHING
							// gives alpha = min(t, 1), so t of 0.3 gives 0.3. Any other state
							// gives 1.
							org.jbox2d.collision.c timeOfImpact = this.registerTable.toiSolver;
							TOIOutput output = this.toiOutput;
							timeOfImpact.a(output, input);
							float t = output.t;
							if ((TimeOfImpact$TOIOutputState) output.state == TimeOfImpact$TOIOutputState.TOUCHING) {
								alpha = MathUtils.min(t * 1.0F + 0.0F, 1.0F);
							} else {
								alpha = 1.0F;
							}
							contact.toi = alpha;
							contact.flags |= 0x20;
						}
						// Strict less-than keeps the earlier contact in list order when two share
						// the smallest alpha. With alphas 0.4 and 0.7, the 0.4 contact is picked.
						if (alpha < minAlpha) {
							minAlpha = alpha;
							minContact = contact;
						}
					}
				}
				contact = contact.next;
			}
			// No candidate, or an impact later than 0.9999988, ends the pass. This cutoff also
			// keeps 1 - minAlpha above zero for the sub-step below.
			if (minContact == null || 0.9999988F < minAlpha) {
				this.resetNeeded = true;
				return;
			}

			Fixture fixtureA = minContact.fixtureA;
			Fixture fixtureB = minContact.fixtureB;
			Body bodyA = fixtureA.body;
			Body bodyB = fixtureB.body;
			// tempSweepA and tempSweepB take the pair's sweeps through b(). The else branch passes
			// them back the same way.
			Sweep backupA = this.tempSweepA;
			backupA.b(bodyA.sweep);
			Sweep backupB = this.tempSweepB;
			backupB.b(bodyB.sweep);
			bodyA.advance(minAlpha);
			bodyB.advance(minAlpha);
			// minFlags is read after update(), so the test below sees the refreshed bits. toiCount
			// rises even when the contact is then rejected.
			minContact.update();
			int minFlags = minContact.flags;
			minContact.flags = minFlags & ~0x20;
			minContact.toiCount += 1.0F;
			// Bits 4 and 2 must both hold for the pair to be solved. Otherwise the else branch
			// clears bits 4 and 0x20, which removes this contact from later scans.
			if ((minFlags & 4) == 4 && (minFlags & 2) == 2) {
				bodyA.setAwake(true);
				bodyB.setAwake(true);
				island.bodyCount = 0;
				island.contactCount = 0;
				island.jointCount = 0;
				island.addBody(bodyA);
				island.addBody(bodyB);
				island.contacts[island.contactCount++] = minContact;
				bodyA.flags |= 1;
				bodyB.flags |= 1;
				minContact.flags |= 1;
				Body[] toiBodies = this.toiBodies;
				toiBodies[0] = bodyA;
				toiBodies[1] = bodyB;
				// Only dynamic members of the pair pull in neighbours. A neighbour qualifies only
				// if it is non-dynamic or either body is a bullet. The walk stops once the
				// island's body or contact count reaches its capacity.
				for (int i = 0; i < 2; i++) {
					Body body = toiBodies[i];
					if (body.type == dynamicType) {
						for (ContactEdge edge = body.contactEdges; edge != null && island.bodyCount != island.bodyCapacity && island.contactCount != island.contactCapacity; edge = (ContactEdge) edge.next) {
							Contact other = (Contact) edge.contact;
							if ((other.flags & 1) == 0) {
								Body otherBody = (Body) edge.other;
								if (otherBody.type != dynamicType || body.isBullet() || otherBody.isBullet()) {
									Sweep otherSweep = otherBody.sweep;
									// tempSweepA is reused for each neighbour's sweep, because its
									// copy of the pair's sweep is read only in the else branch,
									// which is not taken here.
									backupA.b(otherSweep);
									// A body already flagged with bit 1 was advanced earlier, so
									// it is not advanced twice.
									if ((otherBody.flags & 1) == 0) {
										otherBody.advance(minAlpha);
									}
									other.update();
									int otherFlags = other.flags;
									if ((otherFlags & 4) == 4) {
										if ((otherFlags & 2) == 2) {
											other.flags = otherFlags | 1;
											island.contacts[island.contactCount++] = other;
											int otherBodyFlags = otherBody.flags;
											if ((otherBodyFlags & 1) == 0) {
												otherBody.flags = otherBodyFlags | 1;
												if (otherBody.type != staticType) {
													otherBody.setAwake(true);
												}
												island.addBody(otherBody);
											}
										} else {
											// A neighbour contact without bit 2 gets its body's
											// sweep handed back from tempSweepA and its transform
											// synchronized again.
											otherSweep.b(backupA);
											otherBody.synchronizeTransform();
										}
									} else {
										otherSweep.b(backupA);
										otherBody.synchronizeTransform();
									}
								}
							}
						}
					}
				}
				// The sub-step covers what is left of the step. With minAlpha 0.25 and
				// step.offsetX 1/60, dt = 0.75/60 = 0.0125 and offsetY = 80. width caps the
				// position loop at 20 iterations, and height sets the velocity iterations.
				float dt = (1.0F - minAlpha) * step.offsetX;
				FrameState subStep = this.timeStep;
				subStep.offsetX = dt;
				subStep.offsetY = 1.0F / dt;
				subStep.scale = 1.0F;
				subStep.width = 20;
				subStep.height = step.height;
				subStep.flipped = false;
				// These indices are read after addBody. They pick the only bodies whose masses
				// stay active below, and they index the island arrays afterwards.
				int indexA = bodyA.islandIndex;
				int indexB = bodyB.islandIndex;
				// The island's position and velocity arrays are loaded from each body before the
				// solver is initialised with them.
				for (int i = 0; i < island.bodyCount; i++) {
					island.positions[i].position.b = island.bodies[i].sweep.d.b;
					island.positions[i].position.c = island.bodies[i].sweep.d.c;
					island.positions[i].angle = island.bodies[i].sweep.g;
					island.velocities[i].position.b = island.bodies[i].linearVelocity.b;
					island.velocities[i].position.c = island.bodies[i].linearVelocity.c;
					island.velocities[i].angle = island.bodies[i].angularVelocity;
				}
				SolverData solverData = island.solverData;
				solverData.contacts = island.contacts;
				solverData.count = island.contactCount;
				solverData.step = subStep;
				solverData.positions = island.positions;
				solverData.velocities = island.velocities;
				ContactSolver solver = island.contactSolver;
				solver.init(solverData);
				// resolve the overlap, moving only the two impacting bodies
				for (int i = 0; i < subStep.width; i++) {
					float minSeparation = 0.0f;
					for (int j = 0; j < solver.constraintCount; j++) {
						ContactConstraint constraint = solver.velocityConstraints[j];
						int constraintIndexA = constraint.indexA;
						int constraintIndexB = constraint.indexB;
						int pointCount = constraint.pointCount;
						// Any constraint side that is not one of the two impacting bodies gets
						// zero inverse mass and inertia, so neighbours stay fixed during this
						// correction.
						float invMassA = (constraintIndexA == indexA || constraintIndexA == indexB) ? constraint.invMassA : 0.0f;
						float invIA = (constraintIndexA == indexA || constraintIndexA == indexB) ? constraint.invIA : 0.0f;
						float invMassB = (constraintIndexB == indexA || constraintIndexB == indexB) ? constraint.invMassB : 0.0f;
						float invIB = (constraintIndexB == indexA || constraintIndexB == indexB) ? constraint.invIB : 0.0f;
						Vec2 centerA = solver.positions[constraintIndexA].position;
						float angleA = solver.positions[constraintIndexA].angle;
						Vec2 centerB = solver.positions[constraintIndexB].position;
						float angleB = solver.positions[constraintIndexB].angle;
						for (int k = 0; k < pointCount; k++) {
							Transform transform = solver.transformA;
							transform.c.c(angleA);
							Transform transform2 = solver.transformB;
							transform2.c.c(angleB);
							Rot.a(transform.c, constraint.localPointA, transform.b);
							transform.b.h();
							transform.b.a(centerA);
							Rot.a(transform2.c, constraint.localPointB, transform2.b);
							transform2.b.h();
							transform2.b.a(centerB);
							CollisionSolver collisionSolver = solver.collisionSolver;
							collisionSolver.initialize(constraint, transform, transform2, k);
							float separation = collisionSolver.separation;
							Vec2 point = collisionSolver.point;
							solver.localA.b = point.b;
							solver.localA.c = point.c;
							solver.localA.l(centerA);
							solver.localB.b = point.b;
							solver.localB.c = point.c;
							solver.localB.l(centerB);
							minSeparation = MathUtils.min(minSeparation, separation);
							// The correction is 0.75 × (separation + 0.005), clamped to [-0.2, 0].
							// Separation -0.05 gives -0.03375 and separation 0.01 gives 0, so only
							// overlap deeper than 0.005 pushes bodies apart.
							float clamp = MathUtils.clamp((separation + 0.005f) * 0.75f, -0.2f, 0.0f);
							Vec2 normal = collisionSolver.normal;
							float crossA = Vec2.c(solver.localA, normal);
							float crossB = Vec2.c(solver.localB, normal);
							float scaleMultiplyAdd = CommonUtils2.scaleMultiplyAdd(invIB, crossB, crossB, CommonUtils2.scaleMultiplyAdd(invIA, crossA, crossA, invMassA + invMassB));
							// A non-positive denominator yields zero impulse instead of a
							// division.
							float impulseScale = scaleMultiplyAdd > 0.0f ? -clamp / scaleMultiplyAdd : 0.0f;
							solver.impulse.b = normal.b;
							solver.impulse.c = normal.c;
							solver.impulse.g(impulseScale);
							solver.scaledImpulse.b = solver.impulse.b;
							solver.scaledImpulse.c = solver.impulse.c;
							solver.scaledImpulse.g(invMassA);
							centerA.l(solver.scaledImpulse);
							angleA -= Vec2.c(solver.localA, solver.impulse) * invIA;
							solver.scaledImpulse.b = solver.impulse.b;
							solver.scaledImpulse.c = solver.impulse.c;
							solver.scaledImpulse.g(invMassB);
							centerB.a(solver.scaledImpulse);
							angleB = Vec2.c(solver.localB, solver.impulse) * invIB + angleB;
						}
						// Angles are kept in locals through the point loop and stored back once
						// per constraint.
						solver.positions[constraintIndexA].angle = angleA;
						solver.positions[constraintIndexB].angle = angleB;
					}
					// minSeparation restarts at 0 on each iteration, so the loop stops as soon as
					// no point is deeper than 0.0075. Otherwise it runs the full width.
					if (minSeparation >= -0.0075F) {
						break;
					}
				}
				// Only the two impacting bodies receive the corrected positions in sweep.c and
				// sweep.f before the velocity solve.
				island.bodies[indexA].sweep.c.b = island.positions[indexA].position.b;
				island.bodies[indexA].sweep.c.c = island.positions[indexA].position.c;
				island.bodies[indexA].sweep.f = island.positions[indexA].angle;
				island.bodies[indexB].sweep.c.b = island.positions[indexB].position.b;
				island.bodies[indexB].sweep.c.c = island.positions[indexB].position.c;
				island.bodies[indexB].sweep.f = island.positions[indexB].angle;
				solver.initializeVelocityConstraints();
				// The velocity solve runs subStep.height times, a count taken from the caller's
				// step.
				for (int i = 0; i < subStep.height; i++) {
					solver.solveVelocityConstraints();
				}
				// integrate the island over the remaining part of the step
				float h = subStep.offsetX;
				for (int i = 0; i < island.bodyCount; i++) {
					Vec2 center = island.positions[i].position;
					float angle = island.positions[i].angle;
					Vec2 velocity = island.velocities[i].position;
					float angularVelocity = island.velocities[i].angle;
					float translationX = velocity.b * h;
					float translationY = velocity.c * h;
					float translationSquared = translationY * translationY + translationX * translationX;
					// Translation per sub-step is limited to 2. A squared length of 16 (length 4)
					// passes 2/4 = 0.5 to velocity.g.
					if (translationSquared > 4.0F) {
						float[] table = MathUtils.lookupTable;
						velocity.g(2.0F / (float) StrictMath.sqrt(translationSquared));
					}
					float rotation = h * angularVelocity;
					// Rotation over the sub-step is capped at π/2 (1.5707964). With h·ω = 3,
					// angularVelocity is multiplied by 0.5236, giving 1.5708. The sign flip only
					// makes the divisor positive, so ω keeps its direction.
					if (rotation * rotation > PhysicsSettings.maxRotationSquared) {
						if (!(rotation > 0.0F)) {
							rotation = -rotation;
						}
						angularVelocity *= 1.5707964F / rotation;
					}
					center.b = velocity.b * h + center.b;
					center.c = velocity.c * h + center.c;
					float newAngle = h * angularVelocity + angle;
					island.positions[i].position.b = center.b;
					island.positions[i].position.c = center.c;
					island.positions[i].angle = newAngle;
					island.velocities[i].position.b = velocity.b;
					island.velocities[i].position.c = velocity.c;
					island.velocities[i].angle = angularVelocity;
					// Results go to both the island arrays and the body, and then
					// synchronizeTransform runs on the updated body.
					island.bodies[i].sweep.d.b = center.b;
					island.bodies[i].sweep.d.c = center.c;
					island.bodies[i].sweep.g = newAngle;
					island.bodies[i].linearVelocity.b = velocity.b;
					island.bodies[i].linearVelocity.c = velocity.c;
					island.bodies[i].angularVelocity = angularVelocity;
					island.bodies[i].synchronizeTransform();
				}
				// Clearing bit 1 lets bodies join later islands. Dynamic bodies also resync
				// fixtures and clear bits 0x21 on all their contacts, so the next scan recomputes
				// those impacts.
				for (int i = 0; i < island.bodyCount; i++) {
					island.bodies[i].flags &= ~1;
					if (island.bodies[i].type == dynamicType) {
						island.bodies[i].synchronizeFixtures();
						for (ContactEdge contactEdge2 = island.bodies[i].contactEdges; contactEdge2 != null; contactEdge2 = (ContactEdge) contactEdge2.next) {
							((Contact) contactEdge2.contact).flags &= ~0x21;
						}
					}
				}
				// findNewContacts runs before the outer loop scans again for the next earliest
				// impact.
				contactManager.findNewContacts();
			} else {
				minContact.flags = minFlags & ~0x24;
				bodyA.sweep.b(backupA);
				bodyB.sweep.b(backupB);
				bodyA.synchronizeTransform();
				bodyB.synchronizeTransform();
			}
		}
	}
}
